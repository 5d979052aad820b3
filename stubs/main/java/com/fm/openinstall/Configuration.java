// Stand-in for OpenInstall's configuration (no registry serves OpenInstall).
package com.fm.openinstall;

public class Configuration {
    final boolean adEnabled;

    private Configuration(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public static class Builder {
        private boolean adEnabled;

        public Builder adEnabled(boolean enabled) {
            adEnabled = enabled;
            return this;
        }

        public Configuration build() {
            return new Configuration(adEnabled);
        }
    }
}
