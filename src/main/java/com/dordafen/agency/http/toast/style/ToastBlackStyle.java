package com.dordafen.agency.http.toast.style;

/** Toast style passed to ToastUtils.init. */
public class ToastBlackStyle {
}
