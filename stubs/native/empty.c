/* Stand-in for the native libraries the app loads (libmarsxlog, libstlport_shared): an empty shared
   library, so that System.loadLibrary succeeds on the JVM; the Java stand-ins in stubs/android do the work. */
