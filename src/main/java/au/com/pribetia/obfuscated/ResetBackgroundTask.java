/*
 * Runnable that sets the controller's mainLayout background back to the defaultBackground colour
 * resource.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.timekeeper.R;

class ResetBackgroundTask implements Runnable {

    final BaseFragment controller;

    ResetBackgroundTask(BaseFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.mainLayout.setBackgroundResource(R.color.defaultBackground);
    }
}
