package com.dordafen.agency.act.aftersale;

import com.dordafen.agency.BaseActivity;

/** BaseActivity names this screen by its class only; nothing starts it. */
public class SelDoctorPrescriptionAty extends BaseActivity {
}
