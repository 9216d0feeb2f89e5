// Stand-in for the host platform: the base of a bill op plug-in; its own hooks do nothing.
package kd.hr.hbp.opplugin.web;

/**
 * An op plug-in of a bill.
 */
public class HRCoreBaseBillOp extends HRDataBaseOp {
}
