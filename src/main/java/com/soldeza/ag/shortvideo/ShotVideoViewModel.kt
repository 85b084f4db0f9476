/*
 * Declares a view model that adds no members to BaseViewModel.
 */
package com.soldeza.ag.shortvideo

import unnamed.BaseViewModel

class ShotVideoViewModel : BaseViewModel()
