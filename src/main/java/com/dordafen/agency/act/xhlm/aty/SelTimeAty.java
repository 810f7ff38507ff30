package com.dordafen.agency.act.xhlm.aty;

import com.dordafen.agency.BaseActivity;

/** BaseActivity names this screen by its class only; nothing starts it. */
public class SelTimeAty extends BaseActivity {
}
