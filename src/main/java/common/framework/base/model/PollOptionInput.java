package common.framework.base.model;

/**
 * One option row of a poll being written; a null entry in the list stands for the footer row.
 */
public class PollOptionInput {
}
