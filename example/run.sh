#!/bin/bash
# Builds the module and runs AlarmExample on this machine's loopback, starting and stopping the FMS
# stand-in itself. Usage: bash example/run.sh [caseName] [nofms]
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
classpath=target/classes:$(cat target/classpath.txt)
export BIGDATA_COMMON=$PWD/stubs/bigdata BIGDATA_HOME=$PWD/stubs/bigdata
settings="-DSYSDATASOURCE_DEFAULT.url=jdbc:postgresql://localhost:5432/fmi -DSYSDATASOURCE_DEFAULT.user=fmi
    -DSYSDATASOURCE_DEFAULT.password=fmi -DSYSDATASOURCE_DEFAULT.schema=public $JAVA_OPTS"
if [ "$2" != nofms ]; then
    java $settings -cp "$classpath" omm.fms.FmsServer 9091 &
    trap "kill $!" EXIT
    sleep 2
fi
java $settings -cp "$classpath" com.zennorex.fmi.example.AlarmExample 127.0.0.1 9090 127.0.0.1 9091 $1
