package com.dordafen.agency.utils.image;

/**
 * Avatar variant of AnimateFirstDisplayListener: fades a head image in on its first display.
 */
public class HeaderFirstDisplayListener extends AnimateFirstDisplayListener {
}
