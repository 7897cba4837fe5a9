package mf;

/**
 * Stand-in for an obfuscated library type that no published library holds: one part of a key.
 */
public class BlockInfo {
}
