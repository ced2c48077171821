/*
 * Model type in the API models package; it declares no members.
 */
package nl.sybelix.common.api.models;

public class InschrijvingenModel
{
}
