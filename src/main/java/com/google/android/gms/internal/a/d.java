package com.google.android.gms.internal.a;

public interface d {
}
