/*
 * Shared RxJava error consumer for the version check that logs a fixed debug message; the
 * throwable is neither logged nor rethrown.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class VersionErrorLogger<T>
  implements Consumer<Throwable>
{
  public static final VersionErrorLogger instance = new VersionErrorLogger();
  
  @Override
  public final void accept(Throwable paramThrowable)
  {
    Log.d("onVersion", "error");
  }
}
