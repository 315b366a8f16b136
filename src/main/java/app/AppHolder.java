/*
 * Holds one process-wide Application reference in an eagerly created singleton. The reference
 * stays null until setApplication is called.
 */
package app;

import android.app.Application;

public class AppHolder {

  Application application;

  private static AppHolder instance = new AppHolder();

  private AppHolder(){}

  public static AppHolder getInstance() {
    return instance;
  }

  public void setApplication(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }
}
