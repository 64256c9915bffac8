package firebase.installation;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Implementations supply the identifier asynchronously; callers read it from the returned Task.
 */
public interface IdProvider {
  /** Returns a {@link Task} that resolves to the identifier. */
  @NonNull
  Task<String> getId();
}
