// Stand-in for the RoundedBottomSheet library's RoundedBottomSheetDialogFragment, which no registry here serves.
// The app only uses what BottomSheetDialogFragment already has; the rounded corners are left out.
package com.deishelon.roundedbottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment()
