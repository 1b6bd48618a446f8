// Replacement for Realm 3.x: attributes of a model field; a field whose annotation has value() PRIMARY_KEY is the key.
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
