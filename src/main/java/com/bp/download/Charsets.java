package com.bp.download;

import java.nio.charset.Charset;

class Charsets {
    static final Charset DEFAULT = Charset.forName("US-ASCII");
}
