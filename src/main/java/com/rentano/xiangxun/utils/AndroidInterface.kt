package com.rentano.xiangxun.utils

import android.app.Activity
import com.just.agentweb.AgentWeb

/**
 * The object the web screens hand to the page as `android`. The app's code names no method the
 * pages call, so it exposes none.
 */
class AndroidInterface(private val agentWeb: AgentWeb, private val activity: Activity)
