package com.app.framework.util;

public abstract class TemplateRunnable<E> implements Runnable
{
    E param;

    public TemplateRunnable(E param)
    {
        this.param = param;
    }

    @Override
    public void run()
    {
        doRun(param);
    }

    protected abstract void doRun(E param);


}
