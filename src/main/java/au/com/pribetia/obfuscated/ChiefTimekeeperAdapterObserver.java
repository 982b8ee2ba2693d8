/*
 * Keeps the send-results button in step with the results list. Whenever the results adapter
 * reports a change or an invalidation, it re-reads the current race info from the store. It
 * enables the button only while the race is Started and every lane has been assigned. Both
 * callbacks apply the same rule, so either notification leaves the button correct.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.obfuscated.RaceState.Started;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getResultsAdapter;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getSendResultsButton;

import android.database.DataSetObserver;

import au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment;

public class ChiefTimekeeperAdapterObserver extends DataSetObserver {

    final ChiefTimekeeperFragment fragment;

    public ChiefTimekeeperAdapterObserver(ChiefTimekeeperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        getSendResultsButton(fragment).setEnabled(raceInfo.raceState == Started &&
                getResultsAdapter(fragment).hasAllLanesAssigned());
    }

    @Override
    public void onInvalidated() {
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        getSendResultsButton(fragment).setEnabled(raceInfo.raceState == Started &&
                getResultsAdapter(fragment).hasAllLanesAssigned());
    }
}
