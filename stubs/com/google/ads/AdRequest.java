package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's ad request, which carries nothing
 */
public class AdRequest {
}
