/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorrotro.apcalculus;

public class InAppPurchaseAdapter {
}
