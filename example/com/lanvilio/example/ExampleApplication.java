package com.lanvilio.example;

import com.lanvilio.lib.common.AbstractLanvilioApplication;

/** The app's part: it subclasses the library's application. */
public class ExampleApplication extends AbstractLanvilioApplication {
}
