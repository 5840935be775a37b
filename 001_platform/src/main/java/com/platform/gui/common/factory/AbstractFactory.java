package com.platform.gui.common.factory;

public abstract class AbstractFactory {
    public static final String MOCK_ENV_KEY = "DEV_MODE";

    /**
     * only check the environment value of "DEV_MODE"
     *
     * @return true: open the mock mode
     *         false: close the mock mode
     */
    protected boolean isMock() {
        boolean result = false;
        // Mock mode is on only when DEV_MODE equals "yes" in any case; unset or other values mean
        // off.
        String property = System.getenv(MOCK_ENV_KEY);
        if (property != null && property.equalsIgnoreCase("yes")) {
            result = true;
        }
        return result;
    }

}
