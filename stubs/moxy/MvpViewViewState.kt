// Stand-in for the view state Moxy's annotation processor generates for the plain MvpView interface.
package moxy

import moxy.viewstate.MvpViewState

/**
 * MvpView has no methods, so there is no command to keep or replay.
 */
class `MvpView$$State` : MvpViewState<MvpView>(), MvpView
