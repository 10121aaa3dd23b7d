package com.a.a.a;

public class a_2 {
    public float a;
    public long d;
}
