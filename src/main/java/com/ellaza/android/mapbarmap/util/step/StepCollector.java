/*
 * Runs added steps one at a time in insertion order. stepIndex starts at -1, each nextStep
 * advances it and calls that step, and reset rewinds to the first step.
 */
package com.ellaza.android.mapbarmap.util.step;

import java.util.ArrayList;

/**
 * 步骤收集器。
 *
 * @param <T>
 *            执行器间传递的对象类型。
 */
public class StepCollector<T> {
    private final ArrayList<Step<T>> STEPS;
    private int stepIndex;

    /**
     * 无参数的构造方法。
     */
    public StepCollector() {
        STEPS = new ArrayList<Step<T>>();
        stepIndex = -1;
    }

    /**
     * 添加一个步骤，
     *
     * @param step
     *            可执行的步骤。
     */
    protected void addStep(Step<T> step) {
        STEPS.add(step);
    }

    /**
     * 尝试执行下一个步骤。
     */
    public void nextStep() {
        // Passes this collector itself, cast to T, as the event.
        nextStep((T) this);
    }

    protected void reset() {
        stepIndex = -1;
    }

    protected void nextStep(T e) {
        STEPS.get(++stepIndex).todo(e);
    }
}
