package com.app.framework.util;

public abstract class TemplateRunnable<E> implements Runnable
{
    E paramE;

    public TemplateRunnable(E paramE)
    {
        this.paramE = paramE;
    }

    @Override
    public void run()
    {
        doRun(paramE);
    }

    protected abstract void doRun(E paramE);


}
