// Stand-in for the com.lljjcoder citypickerview library: a province/city/district picker dialog fed by cities.json.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityPickerView {
    private static final CityPickerView INSTANCE = new CityPickerView();
    private JSONArray provinces;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public static CityPickerView getInstance() {
        return INSTANCE;
    }

    /** Loads the region data once; the context is not kept. */
    public void init(Context context) {
        if (provinces != null) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/com/lljjcoder/cities.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read cities.json", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker(Context context) {
        init(context);
        final NumberPicker pp = new NumberPicker(context);
        final NumberPicker cp = new NumberPicker(context);
        final NumberPicker dp = new NumberPicker(context);
        fill(pp, provinces, config == null ? null : config.getProvince());
        fill(cp, cities(pp), config == null ? null : config.getCity());
        fill(dp, districts(pp, cp), config == null ? null : config.getDistrict());
        pp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cp, cities(pp), null);
                fill(dp, districts(pp, cp), null);
            }
        });
        cp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(dp, districts(pp, cp), null);
            }
        });
        LinearLayout row = new LinearLayout(context);
        for (NumberPicker p : new NumberPicker[]{pp, cp, dp}) {
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context)
                .setTitle(config == null ? "" : config.getTitle())
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelected(new ProvinceBean(name(provinces, pp)),
                                    new CityBean(name(cities(pp), cp)),
                                    new DistrictBean(name(districts(pp, cp), dp)));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private JSONArray cities(NumberPicker pp) {
        return provinces.optJSONObject(pp.getValue()).optJSONArray("cities");
    }

    private JSONArray districts(NumberPicker pp, NumberPicker cp) {
        return cities(pp).optJSONObject(cp.getValue()).optJSONArray("districts");
    }

    /** Entries are objects with a "name" or plain strings. */
    private static String name(JSONArray items, NumberPicker p) {
        return name(items, p.getValue());
    }

    private static String name(JSONArray items, int i) {
        JSONObject o = items.optJSONObject(i);
        return o != null ? o.optString("name") : items.optString(i);
    }

    /** Shows items in the picker and selects the one named selected, or the first. */
    private static void fill(NumberPicker p, JSONArray items, String selected) {
        String[] names = new String[items.length()];
        int value = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = name(items, i);
            if (names[i].equals(selected)) {
                value = i;
            }
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(value);
    }
}
