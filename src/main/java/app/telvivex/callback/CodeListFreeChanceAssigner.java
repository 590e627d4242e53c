/*
 * Runs once to give every code in the owner's list the same freeChance value. It copies the same
 * bean objects, now changed in place, into a new list and passes that list to the activity's
 * adapter through setCodes.
 */
package app.telvivex.callback;

import java.util.ArrayList;
import java.util.Iterator;

import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * sets the free chance on every code and hands the list to the activity.
 */
public class CodeListFreeChanceAssigner implements Runnable {

    /**
     * Provides both the codes to update and, through owner.parent.activity, the adapter that
     * receives the result.
     */
    public final TelviVexOrderRunnable owner;

    public final int freeChance;

    public CodeListFreeChanceAssigner(TelviVexOrderRunnable owner, int freeChance) {
        this.owner = owner;
        this.freeChance = freeChance;
    }

    @Override
    public void run() {

        ArrayList<CodeBean> newCodeList = new ArrayList<CodeBean>();

        // Each bean is changed in place, so the owner's list and the new list end up sharing the
        // same updated objects.
        for (Iterator iterator = this.owner.codes.iterator(); iterator.hasNext();) {
            CodeBean bean = (CodeBean) iterator.next();
            bean.freeChance = freeChance;
            newCodeList.add(bean);
        }
        this.owner.parent.activity.adapter
                .setCodes(newCodeList);
    }
}
