// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
}
