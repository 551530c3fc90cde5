// Stand-in for SK telecom T ad's failure response, which no registry serves here.
package com.sktelecom.tad.sdk;

public class AdListenerResponse {
}
