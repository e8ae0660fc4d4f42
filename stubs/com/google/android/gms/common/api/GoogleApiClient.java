// Stand-in for Google Play services' API client; the Games stand-in only takes it as a handle.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
