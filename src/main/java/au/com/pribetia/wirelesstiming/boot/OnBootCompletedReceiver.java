/*
 * Starts this app's launcher activity once the device has finished booting, but only when the
 * auto-start setting is on. The launcher class name comes from the package manager's launch intent
 * for this package and is then loaded by name. Any other broadcast action is logged and ignored.
 */
package au.com.pribetia.wirelesstiming.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.Logger2;

public final class OnBootCompletedReceiver extends BroadcastReceiver {

  private static final String logTag = "WT." + OnBootCompletedReceiver.class.getSimpleName();

  @Override
  public void onReceive( Context context, Intent intent ) {
    Logger2.debug( logTag, "#onReceive intent=" + intent );
    if ( Intent.ACTION_BOOT_COMPLETED.equals( intent.getAction() ) ) {
      boolean autoStart = new AppSettings( context ).isAutoStartEnabled();
      Logger2.debug( logTag, "#onReceive startingActivity autoStart=" + autoStart );
      if ( autoStart ) {
        try {
          Class launchActivityClass = getLaunchActivityClass( context );
          Intent startIntent = new Intent( context, launchActivityClass );
          // A receiver's context is not an activity, so the activity has to be started in a new
          // task.
          startIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
          context.startActivity( startIntent );
        } catch ( ClassNotFoundException e ) {
          Logger2.debug( logTag, "#onReceive NOT starting Activity", e );
        }
      }
    }
  }

  /**
   * Reads the component class name from this package's launch intent and loads that class,
   * throwing ClassNotFoundException if it cannot be found.
   */
  private Class getLaunchActivityClass( Context context ) throws ClassNotFoundException {
    String pkgName = context.getPackageName();
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage( pkgName );
    Logger2.debug( logTag, "LaunchIntent = " + launchIntent );
    String launchClassName = launchIntent.getComponent().getClassName();
    Logger2.debug( logTag, "Launch className = " + launchClassName );
    return Class.forName( launchClassName );
  }
}
