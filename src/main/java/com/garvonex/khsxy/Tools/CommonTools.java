/*
 * Groups two helpers bound to one activity: an update check and a list-height fix. checkupdate
 * sends an UpdateInfoRequest. Its callback compares the server's versionCode with the installed
 * one from getVersionCode. If the server's is newer, showUpdateDialog offers a download; otherwise
 * a toast is shown unless silent is set. setListViewHeight measures every row the list's adapter
 * makes and fixes the list's height to their total.
 */
package com.garvonex.khsxy.Tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.UpdateInfoRequest;
import com.garvonex.khsxy.ObjectBeans.updateinfoBean;
import com.garvonex.khsxy.modules.checkupdate.ToastUtils;
import com.garvonex.khsxy.modules.checkupdate.VersionModel;

public class CommonTools {

    private Activity mActivity;

    public CommonTools(Activity activity) {
        mActivity = activity;
    }

    /**
     * Asks the server for the newest version and offers its download when it is newer than this
     * app. silent keeps quiet when the app is already the newest.
     */
    public void checkupdate(final boolean silent) {
        UpdateInfoRequest request = new UpdateInfoRequest(mActivity, new AfterRequest<updateinfoBean>() {
            @Override
            public void action(updateinfoBean data) {
                VersionModel version = data.getData();
                // Only a strictly higher code counts. With server 12 and installed 11 the dialog
                // opens. With 11 against 11 the toast appears, or nothing does when silent is
                // true.
                if (version.versionCode > getVersionCode()) {
                    showUpdateDialog(version);
                } else if (!silent) {
                    ToastUtils.with(mActivity).show("已经是最新版本");
                }
            }
        });
        request.do_request();
    }

    private int getVersionCode() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, 0 is returned, so any server versionCode above 0 is
            // treated as newer.
            return 0;
        }
    }

    /** A forced update (forced == 1) can only be downloaded, not put off. */
    private void showUpdateDialog(final VersionModel version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + version.versionName)
                .setMessage(version.desc)
                .setCancelable(version.forced != 1)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is opened through ACTION_VIEW, so the download is handed to
                        // whichever app handles that link.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                    }
                });
        // Only a version that is not forced gets the 以后再说 button. Its null listener just dismisses
        // the dialog.
        if (version.forced != 1) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /** Sets the list's height to all its rows and dividers. */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        // An adapter must already be set on the list. Every row is built through getView with no
        // recycled view, one new view per row.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED, so each row reports the height it wants
            // with no width limit.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
            // Dividers sit only between rows, so n rows add n-1 dividers. For example, three 50px
            // rows with 2px dividers give 154px.
            if (i > 0) {
                height += listView.getDividerHeight();
            }
        }
        // The list must already have layout params. The new height is written into those params
        // and applied on the next layout pass, which requestLayout schedules.
        listView.getLayoutParams().height = height;
        listView.requestLayout();
    }
}
