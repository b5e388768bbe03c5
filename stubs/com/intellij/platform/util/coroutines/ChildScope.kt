// Stand-in for the IDE's childScope.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job

/**
 * Always a supervisor; takes no extra context.
 */
fun CoroutineScope.childScope(name: String) =
  CoroutineScope(coroutineContext + SupervisorJob(coroutineContext.job) + CoroutineName(name))
