package com.lanvilio.lib.common.wrapper;

import com.lanvilio.lib.common.AbstractLanvilioApplication;

/** The app's part: a bare subclass, as an app makes it. */
public class TestApplication extends AbstractLanvilioApplication {
}
