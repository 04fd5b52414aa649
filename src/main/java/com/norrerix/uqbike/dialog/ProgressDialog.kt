package com.norrerix.uqbike.dialog

import android.content.Context

/**
 * The modal loading indicator that LoadingDialogHelper shows while a request runs: a spinner,
 * which CancelHelper makes cancellable or not.
 */
class ProgressDialog(context: Context) : android.app.ProgressDialog(context)
