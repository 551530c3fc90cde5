// Stand-in for Daum Ad@m's error code, which no registry serves here.
package net.daum.adam.publisher.impl;

public class AdError {
}
