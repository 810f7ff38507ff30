package com.dordafen.agency.act.index.eventbus;

/** EventBus event: show the live entry on the home page (MainActivity → IndexFragment.changeLiveDetail). */
public class EvShowLive {
}
