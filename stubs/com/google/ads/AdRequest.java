// Stand-in for AdMob's ad request (com.google.ads SDK), which no registry serves here.
package com.google.ads;

public class AdRequest {
}
