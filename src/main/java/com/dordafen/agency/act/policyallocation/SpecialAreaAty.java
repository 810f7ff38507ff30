package com.dordafen.agency.act.policyallocation;

import com.dordafen.agency.BaseActivity;

/** BaseActivity names this screen by its class only; nothing starts it. */
public class SpecialAreaAty extends BaseActivity {
}
