package com.galvira.base.support.command;

/**
 * A single action that can be run through execute().
 */
public interface GalviraCommand {

    /***
     * Executes the logic of this command.
     */
    public void execute();
}
