package com.quadavio.library.manager;

/** Another name for {@link AppManager}; getInstance() and every method come from it. */
public class ActivityStackManager extends AppManager {

    private ActivityStackManager() {
    }
}
