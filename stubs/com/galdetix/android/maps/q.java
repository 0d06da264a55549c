// Stand-in for the host map app's obfuscated alias of DefaultMapGroup (obfuscated name kept).
package com.galdetix.android.maps;

/**
 * Stand-in for the host's concrete map group under its obfuscated name; same as
 * {@link DefaultMapGroup}.
 */
public class q extends DefaultMapGroup {

    public q(String name) {
        super(name);
    }
}
