/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rallatia.appController;

class PlaceholderHolder {}
