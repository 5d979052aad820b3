// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: the engine's channel to Dart.
// Used as a type only; MethodChannel keeps its handlers per messenger and channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
