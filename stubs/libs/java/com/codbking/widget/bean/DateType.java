// Stand-in for the com.codbking date picker library: which fields DatePickDialog shows.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMDHM
}
