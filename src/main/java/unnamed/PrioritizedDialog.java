/*
 * Pairs an AlertDialog and its ad data with a priority, so collections of them can be ordered by
 * priority, lowest first.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.adsdk.xad.model.CustomAdData;

public class PrioritizedDialog implements Comparable<PrioritizedDialog>{
    public Integer priority;
    public AlertDialog dialog;
    public CustomAdData adData;

    public PrioritizedDialog(AlertDialog dialog, CustomAdData adData ,Integer priority) {
        this.priority = priority;
        this.dialog = dialog;
        this.adData = adData;
    }

    @Override
    public int compareTo(PrioritizedDialog pdm) {
        // Compares by priority alone. Example: 5 against 3 gives 1 and 3 against 5 gives -1. Equal
        // priorities give 0 even when the dialogs differ.
        int val;
        if (this.priority > pdm.getPriority()){
            val = 1;
        }else if(this.priority < pdm.getPriority()){
            val = -1;
        }else{
            val = 0;
        }
        return val;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public CustomAdData getAdData() {
        return adData;
    }

    public Integer getPriority() {
        return priority;
    }
}
