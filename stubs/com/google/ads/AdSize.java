// Stand-in for AdMob's banner size (com.google.ads SDK), which no registry serves here.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
