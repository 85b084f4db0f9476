/*
 * Marks a Job type; it adds no members of its own.
 */
package unnamed

import kotlinx.coroutines.Job

public interface CancellableJob : Job
