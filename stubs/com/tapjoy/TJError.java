/* Stand-in for the Tapjoy SDK (com.tapjoy, not on Maven Central): only the members the app calls; no real ads. */
package com.tapjoy;

public class TJError {
}
