// Stand-in for Anko's View.onClick (org.jetbrains.anko.sdk27.coroutines): a plain click listener that
// runs the handler on the click, written from this app's calls, not from the makers' code.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }
