/*
 * Creates a DataSource by delegating to the given HttpDataSource.Factory's createDataSource.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class DataSourceUtil {

  public static DataSource createDataSource(HttpDataSource.Factory httpFactory) {
    return httpFactory.createDataSource();
  }
}
