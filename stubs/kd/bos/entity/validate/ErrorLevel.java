// Stand-in for the host platform: the level of a validation message.
package kd.bos.entity.validate;

/**
 * Warning only reports; Error and FatalError refuse the record.
 */
public enum ErrorLevel {
    Warning, Error, FatalError
}
