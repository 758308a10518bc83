// Stand-in for the async HTTP client's text response handler: a(body) on success, b(text) on failure.
package com.a.a.a;

public class f {
    public void a(String body) {
    }

    public void b(String text) {
    }
}
